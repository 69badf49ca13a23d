#!/bin/bash
# Starts the app the way a user would, here: the catalog stand-in on a free port on 127.0.0.1, then
# MainActivity under Robolectric with catalog.api.url pointing at it (src/test/java/com/seldenex/tv/AppStart.kt).
#   bash tools/start.sh [--offline] [KEY ...]     e.g. bash tools/start.sh DPAD_DOWN DPAD_CENTER
# Prints the screen's text and writes target/start/screen.png. --offline runs with no stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
offline=false
if [ "${1:-}" = "--offline" ]; then offline=true; shift; fi
keys=$(IFS=,; echo "$*")
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Doffline="$offline" -Dkeys="$keys" \
  -Dsurefire.useFile=false | grep -E '^(screen|key|screenshot)'
