#!/bin/sh
# SystemInfo's helper: lists the class files of the installation (date, time, size, name) in
# SystemInfo.classes.txt of the SystemInfo folder.
cd "$(dirname "$0")/.." || exit 1
find ../target/classes -name '*.class' -printf '%TY/%Tm/%Td %TH:%TM %10s %P\n' | sort -k4 >SystemInfo.classes.txt
