// Stand-in for the TT video feed SDK: events of a draw (full-screen video feed) widget.
package com.bytedance.sdk.dp;

import java.util.Map;

public interface IDPDrawListener {

    void onDPPageChange(int position);

    void onDPVideoPlay(Map<String, Object> map);

    void onDPVideoOver(Map<String, Object> map);

    void onDPClose();

    void onDPRefreshFinish();

    void onDPReportResult(boolean result);
}
