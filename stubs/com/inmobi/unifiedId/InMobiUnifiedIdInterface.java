// Stand-in for InMobi's InMobiUnifiedIdInterface (unified id callback).
package com.inmobi.unifiedId;

public interface InMobiUnifiedIdInterface {
}
