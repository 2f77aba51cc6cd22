/*
 * Request body carrying only the common fields from BaseRequest.
 */
package com.jalredex.laolaikan.net.request;

public class MedalListRequest extends BaseRequest {
}
