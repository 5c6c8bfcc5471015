#!/usr/bin/env bash
# Starts the app as Android would (launcher intent) under Robolectric, against the backend stand-in
# (started and stopped by the build), and writes a PNG of the main window to target/screenshot.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
