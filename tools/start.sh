#!/usr/bin/env bash
# Starts the server stand-in (stubs/server) and the app under Robolectric, pointed at it.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8765}
python3 stubs/server/server.py "$port" &
server=$!
trap 'kill $server' EXIT
graphics=LEGACY # nativeruntime 1.0.19 holds no Linux Arm library
[ "$(uname -m)" = x86_64 ] && graphics=NATIVE
mvn -q test-compile exec:exec@start -Dtaodi.server="http://127.0.0.1:$port" -Drobolectric.graphicsMode=$graphics
