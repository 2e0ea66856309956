#!/bin/bash
# Starts the app under Robolectric against the cloud stand-in (both in this JVM) and reads commands on stdin
# (a terminal or a pipe): click ID|TEXT, type ID TEXT, pull ID up|down, swipe ID|TEXT, back, shot, quit (README).
# Screenshots go to target/screenshots.
#   tools/run-app.sh [ActivityClass]          # e.g. tools/run-app.sh com.calsalio.yd.ui.activity.MainActivity
#   printf 'click 登录\nquit\n' | tools/run-app.sh
#   JAVA_OPTS=-Dstandin.app.version=10/1.2.0 tools/run-app.sh ...   # the stand-in publishes that app version
set -euo pipefail
cd "$(dirname "$0")/.."
REPO=${M2_REPO:-$HOME/.m2/repository}
mvn -q -B -Dmaven.repo.local="$REPO" ${MVN_ARGS:-} test-compile dependency:build-classpath \
    -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test >&2 </dev/null
exec java ${JAVA_OPTS:-} -Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local="$REPO" -Dfile.encoding=UTF-8 \
    --add-opens=java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
    com.calsalio.yd.tools.LaunchApp "$@"
