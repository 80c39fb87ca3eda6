<script type="text/javascript">
// ISYS web integration script, appended to every page by the web proxy.
var isysProxyUrlPrefix = "$proxyUrlPrefix";
var isysSessionId = "$sessionId";
// dynamic discovery keys: Ctrl=1, Alt=2, Meta=4, Shift=8
var isysDynDiscKeys = $ddKey;

// true if the modifier keys held in the event are the dynamic discovery keys
function isysDynDiscKeysHeld(event) {
  var keys = (event.ctrlKey ? 1 : 0) | (event.altKey ? 2 : 0) |
             (event.metaKey ? 4 : 0) | (event.shiftKey ? 8 : 0);
  return keys == isysDynDiscKeys;
}

// a click on a dynamic discovery target: with the keys held it names the target
// and keeps the link from acting; without them the link acts as usual
function onClickDynDiscTarget(event, name, x, y) {
  if (!isysDynDiscKeysHeld(event))
    return true;
  window.status = "ISYS session " + isysSessionId + ": " + unescape(name);
  return false;
}

// a click on a static service button
function invokeStaticService(name) {
  window.status = "ISYS session " + isysSessionId + ": " + unescape(name);
}
</script>
