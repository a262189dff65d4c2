#!/usr/bin/env bash
# Starts the app on this machine: RabbitMQ (stubs/rabbitmq.sh), then the app in its host here,
# Robolectric, with the backend stand-in (src/host/java/.../StartApp.java prints each screen).
# Usage: ./start.sh [login password [step ...]]; each step is a bottom-bar screen (boardListFragment,
# programListFragment, actuatorProgramListFragment), tap:TEXT[#N], hold:TEXT[#N], type:HINT=TEXT,
# date:yyyy-MM-dd[ HH:mm], time:HH:mm, pick:TEXT, scroll or gauge:DEVICE (see README, StartApp.act).
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v rabbitmqctl >/dev/null; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res rabbitmq-server
fi
bash stubs/rabbitmq.sh
login=${1:-}
password=${2:-}
shift $(( $# < 2 ? $# : 2 ))
steps=$(IFS='|'; echo "$*")
mvn -B -q test -Dtest=StartApp -Dsmartagro.login="$login" -Dsmartagro.password="$password" -Dsmartagro.screens="$steps"
