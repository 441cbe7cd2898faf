// MRAID for the ad SDK's web view: the ad calls window.mraid, which goes to the SDK's "SFYView"
// bridge; the SDK sets the state, sizes and positions here and fires the events.
(function () {
  var state = 'loading', viewable = false, listeners = {}, props = {};
  var bridge = window.SFYView;
  function fire(event, args) {
    (listeners[event] || []).slice().forEach(function (listener) { listener.apply(null, args); });
  }
  var mraid = window.mraid = {
    getVersion: function () { return '2.0'; },
    addEventListener: function (event, listener) { (listeners[event] = listeners[event] || []).push(listener); },
    removeEventListener: function (event, listener) {
      listeners[event] = (listeners[event] || []).filter(function (l) { return listener && l !== listener; });
    },
    getState: function () { return state; },
    isViewable: function () { return viewable; },
    getPlacementType: function () { return props.placementType; },
    getExpandProperties: function () { return props.expand || {}; },
    getResizeProperties: function () { return props.resize || {}; },
    getCurrentPosition: function () { return props.currentPosition; },
    getDefaultPosition: function () { return props.defaultPosition; },
    getMaxSize: function () { return props.maxSize; },
    getScreenSize: function () { return props.screenSize; },
    supports: function (feature) { return bridge.supports(feature); },
    open: function (url) { bridge.open(url); },
    close: function () { bridge.close(); },
    expand: function (url) { bridge.expand(url === undefined ? 'undefined' : url); },
    resize: function () { bridge.resize(); },
    playVideo: function (url) { bridge.playVideo(url); },
    storePicture: function (url) { bridge.storePicture(url); },
    createCalendarEvent: function (event) { bridge.createCalendarEvent(JSON.stringify(event)); },
    useCustomClose: function (custom) { bridge.useCustomClose(custom); },
    setExpandProperties: function (properties) {
      // set by the ad or by the SDK: passed on once a change, so that the two stay agreed
      var json = JSON.stringify(properties);
      if (json !== props.expandJson) { props.expandJson = json; props.expand = properties; bridge.setExpandProperties(json); }
    },
    setResizeProperties: function (properties) {
      // set by the ad or by the SDK: passed on once a change, so that the two stay agreed
      var json = JSON.stringify(properties);
      if (json !== props.resizeJson) { props.resizeJson = json; props.resize = properties; bridge.setResizeProperties(json); }
    },
    // what the SDK calls
    setState: function (newState) { state = newState; },
    setViewable: function (isViewable) { viewable = String(isViewable) === 'true'; },
    setCurrentPosition: function (position) { props.currentPosition = position; },
    setDefaultPosition: function (position) { props.defaultPosition = position; },
    setMaxSize: function (size) { props.maxSize = size; },
    setScreenSize: function (size) { props.screenSize = size; },
    fireReadyEvent: function () { fire('ready', []); },
    fireErrorEvent: function (message, action) { fire('error', [message, action]); },
    fireStateChangeEvent: function (newState) { state = newState; fire('stateChange', [newState]); },
    fireViewableChangeEvent: function (isViewable) { viewable = isViewable; fire('viewableChange', [isViewable]); },
    fireSizeChangeEvent: function (width, height) { fire('sizeChange', [width, height]); },
    fireAddedEvent: function (name, success) { fire('added', [name, success]); }
  };
  bridge.mraidLoaded();
})();
