// Stand-in for the game's script on its CDN: the real game is not part of this project.
// A game calls the native interfaces the shell registers, e.g. LOAD_COMPLETE, SDK_INIT, SDK_LOGIN.
var Main = { version: 2 };
