#!/usr/bin/env bash
# Builds the app, runs the Robolectric tests and prints Surefire's "Tests run:" lines, then the
# first-commit files still left out of the build (build-excluded.txt). Extra arguments go to Maven.
set -uo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
mvn -B test "$@" > target/test.log 2>&1
rc=$?
grep -E "Tests run:|FAIL|BUILD SUCCESS|BUILD FAILURE|sources: |^\[ERROR\] /" target/test.log | head -300
# each failing test with the first lines of what it threw
grep -A4 -E "<<< (ERROR|FAILURE)!" target/test.log | head -80
echo "== Left out of the build ($(grep -c . build-excluded.txt) files; build-excluded.txt):"
cat build-excluded.txt
[ $rc -eq 0 ] || echo "== mvn failed (rc $rc): see target/test.log"
exit $rc
