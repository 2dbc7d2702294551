// Stand-in for com.inmobi.unifiedId.InMobiUserDataModel (InMobi SDK). Holds nothing.
package com.inmobi.unifiedId;

public class InMobiUserDataModel {
}
