#!/usr/bin/env bash
# Starts the stub API server (stubs/api_server.py), then the app under Robolectric (see Start.java).
# Usage: ./start.sh [activity [extras...]]   e.g. ./start.sh live.LivePlayListActivity
cd "$(dirname "$0")"
python3 stubs/api_server.py &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -q test-compile exec:exec -Dstart.args="$*"
