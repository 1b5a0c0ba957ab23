-- Configuration for Debian's prosody, the XMPP server the app's chat, pushes and call signalling
-- run through (stand-in for the app's own XMPP service). User JIDs are <userId>@im.example
-- (GlobalConfig.hostName); the app connects to the server address (preference serverIP_title,
-- 127.0.0.1) on port 5222. Started by stubs/xmpp/start, which sets PROSODY_RUN_DIR.
local run_dir = os.getenv("PROSODY_RUN_DIR") or "/tmp/livevideo-prosody"

data_path = run_dir .. "/data"
pidfile = run_dir .. "/prosody.pid"
log = { info = run_dir .. "/prosody.log"; error = run_dir .. "/prosody.err" }
run_as_root = true

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
certificates = run_dir .. "/data"

-- Prosody loads presence, message, iq, offline, posix and c2s unlisted (s2s too, turned off below).
-- conflict_bare is mod_conflict_bare.lua beside this file.
plugin_paths = { CFG_CONFIGDIR }
modules_enabled = {
	"roster"; "saslauth"; "disco"; "private"; "vcard"; "ping"; "register"; "proxy65"; "conflict_bare";
}
modules_disabled = { "s2s"; "tls"; "c2s_bidi"; "s2s_bidi"; "http"; "bosh"; "websocket"; "admin_shell" }

-- The stand-in server and the tests register each user in-band (Smack AccountManager).
allow_registration = true
min_seconds_between_registrations = nil
registration_throttle_max = 1000
registration_throttle_period = 1

-- Plain c2s on loopback: no TLS, plain passwords (the app's Smack 3.2.1 logs in with SASL PLAIN).
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

VirtualHost "im.example"
	enabled = true
