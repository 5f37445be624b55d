#!/bin/sh
# Stand-in for the board's io_control platform device, not a driver: runs the given command in a
# private mount namespace where a tmpfs over /sys/devices/platform holds io_control/ with one plain
# file per attribute (each starting as 0), with the setprop/getprop stand-ins first on PATH and a
# fresh property folder. Nothing outside that namespace changes. Needs root (unshare -m).
if [ -z "$IO_CONTROL_NS" ]; then
    exec env IO_CONTROL_NS=1 unshare -m --propagation private sh "$0" "$@"
fi
set -e
here=$(cd "$(dirname "$0")" && pwd)
dir=/sys/devices/platform/io_control
mount -t tmpfs io_control /sys/devices/platform
mkdir -p "$dir" /sys/devices/platform/.props
for name in relay red green pwm2 rgb_brightness doorbell ds open_door fire_alm fcctl n4gen r485en \
    wiegand26_out wiegand34_out wiegand66_out wiegand26_in wiegand34_in wiegand66_in; do
    echo 0 > "$dir/${name}_control"
done
export STUB_PROP_DIR=/sys/devices/platform/.props
export PATH="$here/bin:$PATH"
exec "$@"
