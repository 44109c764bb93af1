/*
 * Subclasses the share-callback activity without adding any behaviour of its own.
 */
package com.melmerio.anxintou;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
 
}
