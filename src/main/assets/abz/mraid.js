// The MRAID bridge served to creatives that load "mraid.js". The ad screen sets the state, sizes
// and visibility through the mraid._set* functions and fires events through mraid._fireEvent; the
// creative's requests reach the ad screen as "mraid://" navigations.
(function() {
  if (window.mraid) {
    return;
  }
  var state = 'loading';
  var viewable = false;
  var maxSize = {width: 0, height: 0};
  var screenSize = {width: 0, height: 0};
  var supported = {};
  var listeners = {};

  function request(command, url) {
    window.location = 'mraid://' + command + (url ? '?url=' + encodeURIComponent(url) : '');
  }

  window.mraid = {
    getVersion: function() { return '2.0'; },
    getState: function() { return state; },
    isViewable: function() { return viewable; },
    getMaxSize: function() { return maxSize; },
    getScreenSize: function() { return screenSize; },
    supports: function(feature) { return supported[feature] === true; },
    addEventListener: function(event, listener) {
      (listeners[event] = listeners[event] || []).push(listener);
    },
    removeEventListener: function(event, listener) {
      var list = listeners[event] || [];
      for (var i = list.length - 1; i >= 0; i--) {
        if (!listener || list[i] === listener) {
          list.splice(i, 1);
        }
      }
    },
    open: function(url) { request('open', url); },
    playVideo: function(url) { request('playVideo', url); },
    close: function() { request('close'); },

    _setState: function(value) { state = value; },
    _setVisible: function(value) { viewable = value; },
    _setMaxSize: function(width, height) { maxSize = {width: width, height: height}; },
    _setScreenSize: function(width, height) { screenSize = {width: width, height: height}; },
    _setSupportFor: function(feature, value) { supported[feature] = (value === true || value === 'true'); },
    _fireEvent: function(event) {
      var args = Array.prototype.slice.call(arguments, 1);
      var list = (listeners[event] || []).slice();
      for (var i = 0; i < list.length; i++) {
        list[i].apply(window, args);
      }
    }
  };
})();
