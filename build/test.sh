#!/usr/bin/env bash
# Builds the app and runs every test (installs Maven, aapt and the framework res when missing).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v mvn >/dev/null || ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq maven aapt android-framework-res
fi
mvn -B test "$@"
