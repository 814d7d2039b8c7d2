/*
 * Stand-in for the Umeng update SDK: the description of a newer build (the stand-in knows of none).
 */
package com.umeng.update;

public class UpdateResponse {
}
