/*
 * Stand-in for the platform library that the app loads beside libvtcff.so on current SDKs
 * (liblp.so, SDK 21 and up). It is empty: the work is done by libvtcff.so, which hands it to
 * Debian's ffmpeg.
 */
typedef int lp_empty_unit;
