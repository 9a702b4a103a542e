/*
 * Holds one duelist's hero id, avatar image, name and timestamp.
 */
package com.solnonia.arena;

final class RankInfo {
   long timeStamp;
   short heroId;
   String playerName = "";
   int avatarId = 1104;
}
