#!/bin/sh
# SystemInfo's helper: deletes the files of the SystemInfo folder that match the pattern given
# (del_files.cmd *.txt).
cd "$(dirname "$0")/.." || exit 1
rm -f -- $1
