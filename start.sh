#!/usr/bin/env bash
# Starts the stand-in server on the manifest's address, then the app in Robolectric from its launcher.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile
java -cp target/classes backend.StubServer 8765 &
server=$!
trap 'kill $server' EXIT
mvn -q -B surefire:test -Dtest=LaunchApp -DtrimStackTrace=false
