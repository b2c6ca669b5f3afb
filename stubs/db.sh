#!/usr/bin/env bash
# Stand-in for the Minxing platform's database: installs Debian's MariaDB when it is missing,
# starts it, creates the database and user that runtime.properties names and loads minxing.sql.
# Safe to run twice.
set -e
cd "$(dirname "$0")"
if [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
mariadb <<SQL
CREATE DATABASE IF NOT EXISTS minxing DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'minxing'@'localhost' IDENTIFIED BY 'minxing-pass';
GRANT ALL PRIVILEGES ON minxing.* TO 'minxing'@'localhost';
SQL
mariadb minxing < minxing.sql
