#!/usr/bin/env bash
# Prepares a local RabbitMQ broker for the SmartAgro stand-in backend (stubs/host/standin/Backend.java)
# and the app's RabbitMQ services. Run as root on Debian with the rabbitmq-server package installed
# (apt-get install -y rabbitmq-server); works without systemd. Safe to run again.
#
# It starts the broker if it is not running, adds user "rabbitmq" / "YOUR_PASSWORD" (the broker
# account the host gives the app's services) with all permissions on vhost "/", and declares the
# two durable fanout exchanges. The exchange declaration here is best effort (it uses an internal
# broker call whose form depends on the RabbitMQ version): Backend.start declares both exchanges
# itself too.
set -euo pipefail

USER_NAME=rabbitmq
USER_PASSWORD=YOUR_PASSWORD
EXCHANGES=(
  smartagro.prod.exchange.fanout.things.values.double.item
  smartagro.prod.exchange.fanout.board.status
)
STARTUP_TIMEOUT=${RABBITMQ_STARTUP_TIMEOUT:-120}

log() { echo "[rabbitmq.sh] $*"; }

if [ "$(id -u)" != 0 ]; then
  echo "[rabbitmq.sh] run as root" >&2
  exit 1
fi
if ! command -v rabbitmqctl >/dev/null 2>&1; then
  echo "[rabbitmq.sh] rabbitmq-server is not installed (apt-get install -y rabbitmq-server)" >&2
  exit 1
fi

running() { rabbitmqctl -q status >/dev/null 2>&1; }

if running; then
  log "broker already running"
else
  log "starting broker"
  if [ -x /etc/init.d/rabbitmq-server ] && command -v service >/dev/null 2>&1; then
    service rabbitmq-server start || rabbitmq-server -detached
  else
    rabbitmq-server -detached
  fi
fi

log "waiting for startup (up to ${STARTUP_TIMEOUT}s)"
if ! rabbitmqctl await_startup --timeout "$STARTUP_TIMEOUT" >/dev/null 2>&1; then
  # Older CLIs may lack await_startup or its --timeout: poll instead.
  for _ in $(seq 1 "$STARTUP_TIMEOUT"); do
    running && break
    sleep 1
  done
fi
if ! running; then
  echo "[rabbitmq.sh] broker did not start; see /var/log/rabbitmq/" >&2
  exit 1
fi
log "broker is up"

if rabbitmqctl -q list_users | awk '{print $1}' | grep -qx "$USER_NAME"; then
  rabbitmqctl -q change_password "$USER_NAME" "$USER_PASSWORD" >/dev/null
  log "user $USER_NAME exists, password reset"
else
  rabbitmqctl -q add_user "$USER_NAME" "$USER_PASSWORD" >/dev/null
  log "user $USER_NAME added"
fi
rabbitmqctl -q set_permissions -p / "$USER_NAME" ".*" ".*" ".*" >/dev/null
log "permissions set on / for $USER_NAME"

for exchange in "${EXCHANGES[@]}"; do
  if rabbitmqctl -q eval "rabbit_exchange:declare(rabbit_misc:r(<<\"/\">>, exchange, <<\"$exchange\">>), fanout, true, false, false, [], <<\"rabbitmq.sh\">>)." >/dev/null 2>&1 \
      && rabbitmqctl -q list_exchanges name type durable | grep -q "^$exchange"; then
    log "exchange $exchange declared (fanout, durable)"
  else
    log "exchange $exchange not declared here; Backend.start declares it"
  fi
done
