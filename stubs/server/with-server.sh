#!/bin/sh
# Stand-in for the app's servers: runs a command while the stub server (server.py) answers on
# port 80, then stops the server and exits with the command's status.
#   stubs/server/with-server.sh mvn test
# STUB_PORT (default 80) and STUB_LOG (default target/stub-server/requests.log) change where it
# listens and logs. Port 80 needs root. The JVM reaches the server through the hosts file here:
# -Djdk.net.hosts.file=stubs/server/hosts (and -Delegant.stats.host=api.stats.example).
here=$(cd "$(dirname "$0")" && pwd)
port=${STUB_PORT:-80}
log=${STUB_LOG:-$here/../../target/stub-server/requests.log}
python3 "$here/server.py" --port "$port" --log "$log" --quiet &
server=$!
tries=0
until python3 -c "import socket,sys; socket.create_connection(('127.0.0.1', int(sys.argv[1])), 1).close()" "$port" 2>/dev/null; do
    tries=$((tries + 1))
    if ! kill -0 "$server" 2>/dev/null || [ "$tries" -ge 50 ]; then
        echo "stub server did not start on port $port" >&2
        kill "$server" 2>/dev/null
        exit 1
    fi
    sleep 0.2
done
"$@"
status=$?
kill "$server" 2>/dev/null
wait "$server" 2>/dev/null
exit $status
