package com.purplebrain.adbuddiz.sdk.display;

import android.view.View;

/**
 * Click on the close button in the bottom right corner.
 */
final class CloseBarClickListener implements View.OnClickListener {
    final BaseAdDisplayer displayer;

    CloseBarClickListener(BaseAdDisplayer displayer) {
        this.displayer = displayer;
    }

    @Override
    public final void onClick(View view) {
        this.displayer.requestClose();
    }
}
