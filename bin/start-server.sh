#!/usr/bin/env bash
# Builds the project, starts the JDK's rmiregistry (with the project's classes on its class path)
# and CSFServer in the foreground. Arguments go to CSFServer as settings (key=value, see TyBase).
# REGISTRY_PORT (default 1099) is the registry's port; EXTRA_CP adds classes to both class paths
# (a client's serializable predicates, operations and callbacks).
set -euo pipefail
cd "$(dirname "$0")/.."
port="${REGISTRY_PORT:-1099}"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:$(cat target/classpath.txt)${EXTRA_CP:+:$EXTRA_CP}"
CLASSPATH="$cp" rmiregistry "$port" &
registry=$!
trap 'kill $registry 2>/dev/null' EXIT
sleep 2
java -cp "$cp" -Dbelvalor.url="//localhost:$port/" com.belvalor.dse.base.CSFServer "$@"
