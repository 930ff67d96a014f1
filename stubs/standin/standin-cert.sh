#!/usr/bin/env bash
# Makes target/standin/standin.p12: one self-signed RSA key + certificate whose SAN lists every
# name in stubs/standin/hosts (+ 127.0.0.1). The stand-in server serves it (PrivateKeyEntry) and
# the client JVM trusts it (-Djavax.net.ssl.trustStore=<same file>). Run by exec-maven-plugin at
# generate-test-resources; regenerated only when the hosts file or this script changes.
# Usage: standin-cert.sh <java.home>
set -euo pipefail
cd "$(dirname "$0")/../.."
KEYTOOL=${1:-${JAVA_HOME:-/usr}}/bin/keytool
HOSTS=stubs/standin/hosts OUT=target/standin/standin.p12
if [ -f "$OUT" ] && [ "$OUT" -nt "$HOSTS" ] && [ "$OUT" -nt "$0" ]; then exit 0; fi
mkdir -p "$(dirname "$OUT")"; rm -f "$OUT"
san=$(sed 's/#.*//' "$HOSTS" | awk '{for (i = 2; i <= NF; i++) print "dns:" $i}' | sort -u | paste -sd, -)
"$KEYTOOL" -genkeypair -noprompt -keystore "$OUT" -storetype PKCS12 -storepass standin \
  -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin.example \
  -ext "SAN=$san,ip:127.0.0.1"
