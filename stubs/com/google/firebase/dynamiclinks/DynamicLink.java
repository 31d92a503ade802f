// Stand-in for Firebase Dynamic Links' link builder (firebase-dynamic-links is not served here): the
// short link is computed here from the long one, under the long link's domain, and delivered through
// a real play-services Task.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public class DynamicLink {
    public static class Builder {
        private Uri longLink;

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            CRC32 crc = new CRC32();
            crc.update(longLink.toString().getBytes(StandardCharsets.UTF_8));
            final Uri shortLink = new Uri.Builder().scheme(longLink.getScheme())
                    .authority(longLink.getAuthority())
                    .appendPath(Long.toString(crc.getValue(), 36))
                    .build();
            return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }
            });
        }
    }
}
