/*
 * Callback that receives a parsed JSON object when a remote call completes.
 */
package com.torretia.util;

import org.json.JSONObject;

public interface GetJSONListener
{
  public void onRemoteCallComplete(JSONObject result);
}
