-- Prosody module of the XMPP stand-in (loaded by stubs/xmpp/prosody.cfg.lua): when the same
-- account logs in again, prosody closes the older stream with <conflict/> and a <text>; the app's
-- Smack 3.2.1 names a stream error after its last child element, so such a close sends the
-- condition alone, as the app's own XMPP service does.
module:hook("pre-session-close", function (event)
	local reason = event.reason;
	if type(reason) == "table" and reason.condition == "conflict" then
		event.reason = "conflict";
	end
end);
