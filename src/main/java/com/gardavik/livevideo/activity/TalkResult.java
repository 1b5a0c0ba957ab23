/*
 * Outcome of a talk session, completed, cancelled or refused, stored in callResult.
 */
package com.gardavik.livevideo.activity;

enum TalkResult
{
  TALK_COMPLETE,
  TALK_CANCEL,
  TALK_REFUSE
}
