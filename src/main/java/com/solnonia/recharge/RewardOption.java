/*
 * A level's gift; kind 0 claimable, 1 claimed, -1 hidden.
 */
package com.solnonia.recharge;

final class RewardOption {

   int optionId;
   String title;
   byte kind;
   String description = "";

}
