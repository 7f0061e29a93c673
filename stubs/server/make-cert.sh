#!/usr/bin/env bash
# Makes the stand-in server's self-signed certificate, one SAN per host name the app calls, and a
# trust store holding it for the app's side. Args: <keystore.p12> <truststore.p12> <storepass>.
# Kept once made; nothing of it is committed.
set -euo pipefail
keystore=$1 truststore=$2 pass=$3
[ -f "$keystore" ] && [ -f "$truststore" ] && exit 0
rm -f "$keystore" "$truststore"
mkdir -p "$(dirname "$keystore")"
san=""
for host in www.house-portal.example www.api-host.example www.house-service.example www.house-app.example \
        www.house-listing.example house-api.example www.house-api.example; do
    san="$san${san:+,}dns:$host"
done
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=www.house-portal.example" \
    -ext "SAN=$san" -keystore "$keystore" -storetype PKCS12 -storepass "$pass" -keypass "$pass" 2>/dev/null
keytool -exportcert -rfc -alias stub -keystore "$keystore" -storepass "$pass" -file "$keystore.crt"
keytool -importcert -noprompt -alias stub -file "$keystore.crt" -keystore "$truststore" -storetype PKCS12 -storepass "$pass"
