#!/bin/sh
# Stand-in for more.com, the Windows pager: with its output going to a pipe, as programs run it, it
# copies its input (the files named, or standard input) through.
exec cat "$@"
