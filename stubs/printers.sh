#!/usr/bin/env bash
# Stand-in for the printer (a device): two CUPS queues of Debian's cups-pdf, a virtual printer that
# writes each job as a PDF in the PDF folder of the submitting user's home. The JDK finds them by
# itself, so both appear in the applet's menu 打印机选择. Run as root.
set -euo pipefail
missing=""
for p in cups cups-bsd printer-driver-cups-pdf; do
	dpkg -s "$p" > /dev/null 2>&1 || missing="$missing $p"
done
if [ -n "$missing" ]; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing
fi
pgrep -x cupsd > /dev/null || cupsd
for i in $(seq 30); do
	lpstat -r | grep -q "scheduler is running" && break
	sleep 1
done
lpstat -r | grep -q "scheduler is running"
for q in PDF PDF2; do
	lpadmin -p "$q" -v cups-pdf:/ -P /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd -E
done
