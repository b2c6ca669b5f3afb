-- Stand-in for the Minxing platform's database: only the tables and columns that
-- MxConfig.initClientAccessToken reads, with the connector's client and its token.
CREATE TABLE IF NOT EXISTS oauth2_clients (
	id INT PRIMARY KEY,
	identifier VARCHAR(64) NOT NULL,
	access_user_id INT NOT NULL
);
CREATE TABLE IF NOT EXISTS users (
	id INT PRIMARY KEY,
	account_id INT NOT NULL
);
CREATE TABLE IF NOT EXISTS oauth2_access_tokens (
	id INT PRIMARY KEY,
	client_id INT NOT NULL,
	account_id INT NOT NULL,
	token VARCHAR(128) NOT NULL
);
REPLACE INTO oauth2_clients (id, identifier, access_user_id) VALUES (1, 'minxing_connector', 100);
REPLACE INTO users (id, account_id) VALUES (100, 200);
REPLACE INTO oauth2_access_tokens (id, client_id, account_id, token) VALUES (1, 1, 200, 'connector-client-access-token');
