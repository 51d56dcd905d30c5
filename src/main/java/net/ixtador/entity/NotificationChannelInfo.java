/*
 * Describes a notification channel as an id, a display name and a description, set through a
 * nested builder; the two factory methods read all three values from string resources, one set for
 * a download channel and one for an upload channel.
 */
package net.ixtador.entity;

import android.content.Context;

import net.ixtador.R;

public class NotificationChannelInfo {
    private String mChannelId;
    private String mName;
    private String mDescription;

    /**
     * Copies the builder's values once, and the class has no setters, so later builder changes
     * never reach this object; any value that was never set stays null.
     */
    private NotificationChannelInfo(Builder builder) {
        mChannelId = builder.mChannelId;
        mName = builder.mName;
        mDescription = builder.mDescription;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Resolves all three strings through the given context, so the name and description follow
     * that context's resources and locale.
     */
    public static NotificationChannelInfo asDownloadChannel(Context context) {
        return new Builder()
                .withChannelId(context.getString(R.string.notif_channel_download_id))
                .withChannelName(context.getString(R.string.notif_channel_download_name))
                .withChannelDescription(context.getString(R.string.notif_channel_download_desc))
                .buildChannel();
    }

    public static NotificationChannelInfo asUploadChannel(Context context) {
        return new Builder()
                .withChannelId(context.getString(R.string.notif_channel_upload_id))
                .withChannelName(context.getString(R.string.notif_channel_upload_name))
                .withChannelDescription(context.getString(R.string.notif_channel_upload_desc))
                .buildChannel();
    }

    /**
     * Only withChannelDescription is public; setting the id or name and building are
     * package-private, so code outside net.ixtador.entity cannot produce a channel with this
     * builder.
     */
    public static class Builder {
        private String mChannelId;
        private String mName;
        private String mDescription;


        Builder withChannelId(String channelId) {
            mChannelId = channelId;
            return this;
        }

        Builder withChannelName(String channelName) {
            mName = channelName;
            return this;
        }

        public Builder withChannelDescription(String description) {
            mDescription = description;
            return this;
        }

        NotificationChannelInfo buildChannel() {
            return new NotificationChannelInfo(this);
        }
    }
}
