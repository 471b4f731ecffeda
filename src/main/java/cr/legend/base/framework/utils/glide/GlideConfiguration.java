package cr.legend.base.framework.utils.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

import k3.b_2;

public class GlideConfiguration implements b_2 {

    @Override
    public void a(Context context, GlideBuilder builder) {
        // Glide decodes bitmaps as ARGB_8888, trading memory for full color and alpha.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }
}
