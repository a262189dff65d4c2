#!/usr/bin/env bash
# Starts the app on this machine: RabbitMQ (stubs/rabbitmq.sh), then the app in its host here,
# Robolectric, with the backend stand-in (src/host/java/.../StartApp.java prints each screen).
# Usage: ./start.sh [login password [screen ...]]   (screens: boardListFragment programListFragment
# actuatorProgramListFragment)
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v rabbitmqctl >/dev/null; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res rabbitmq-server
fi
bash stubs/rabbitmq.sh
login=${1:-}
password=${2:-}
shift $(( $# < 2 ? $# : 2 ))
mvn -B -q test -Dtest=StartApp -Dsmartagro.login="$login" -Dsmartagro.password="$password" -Dsmartagro.screens="$*"
