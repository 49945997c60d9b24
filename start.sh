#!/usr/bin/env bash
# Builds what the app needs, then starts it under Robolectric from its launcher activity against the
# API replacement (stubs/server) on 127.0.0.1, and reads commands from standard input (see README).
set -euo pipefail
cd "$(dirname "$0")"
site="http://127.0.0.1:${PORT:-18765}/"
mvn -B -q test-compile dependency:build-classpath -Dsite.url="$site" \
    -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:$(cat target/test.classpath)" com.dorvadex.news.Console
