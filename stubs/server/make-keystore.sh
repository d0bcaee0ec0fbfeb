#!/bin/sh
# Stand-in for the app's backend (stubs/server): remakes server.jks, the self-signed certificate for
# every host name in ./hosts (password = StubServer.KEYSTORE_PASSWORD). Run it after adding a name.
cd "$(dirname "$0")" || exit 1
SAN=$(grep -v '^#' hosts | awk '{print "dns:" $2}' | paste -sd, -),ip:127.0.0.1
rm -f server.jks
keytool -genkeypair -keystore server.jks -storetype JKS -storepass stubserver -keypass stubserver \
  -alias stubserver -keyalg RSA -keysize 2048 -startdate "2000/01/01 00:00:00" -validity 40000 \
  -dname "CN=stand-in backend, O=stubs/server" -ext "SAN=$SAN"
