/*
 * Holds the four texts the scan overlay shows and carries them across a Parcel. Builder seeds each
 * MessageKey with its string resource through StringsBuilder.put, and build reads every key back
 * with get into the private constructor. CREATOR and writeToParcel rebuild the same four fields in
 * a fixed order. CardScanView builds a default instance when it is given none.
 */
package cardscan;

import res.Strings;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.scopes.StringsBuilder;

/**
 * Texts shown to the user while a card is scanned.
 */
public class InstructionTexts implements Parcelable {

    /**
     * Instructions which should be shown on the front side of the card.
     */
    final String frontSideInstructions;
    /**
     * Instructions which shall instruct user to turn the card.
     */
    final String flipCardInstructions;
    /**
     * Glare warning message.
     */
    final String glareMessage;
    /**
     * Message about manual card entry.
     */
    final String manualEntryMessage;

    /**
     * build takes whatever value each key holds at the moment it is called, after the
     * constructor's resource defaults.
     */
    public static class Builder extends StringsBuilder {
        public Builder(Context appContext) {
            super(appContext);
            put(MessageKey.FRONT_SIDE_INSTRUCTIONS, getResourceString(Strings.frontSideInstructions));
            put(MessageKey.FLIP_CARD_INSTRUCTIONS, getResourceString(Strings.flipCardInstructions));
            put(MessageKey.GLARE_MESSAGE, getResourceString(Strings.glareMessage));
            put(MessageKey.MANUAL_ENTRY_MESSAGE, getResourceString(Strings.manualEntryMessage));
        }

        @Override
        protected Object self() {
            return this;
        }

        public InstructionTexts build() {
            return new InstructionTexts(
                    get(MessageKey.FRONT_SIDE_INSTRUCTIONS),
                    get(MessageKey.FLIP_CARD_INSTRUCTIONS),
                    get(MessageKey.GLARE_MESSAGE),
                    get(MessageKey.MANUAL_ENTRY_MESSAGE)
            );
        }

        /**
         * Adding a text needs a key here, a put in the constructor, a get in build, a field and a
         * matching Parcel write and read.
         */
        enum MessageKey {
            FRONT_SIDE_INSTRUCTIONS,
            FLIP_CARD_INSTRUCTIONS,
            GLARE_MESSAGE,
            MANUAL_ENTRY_MESSAGE
        }
    }

    /**
     * Private, so instances come only from Builder.build or CREATOR.
     */
    private InstructionTexts(String frontSide, String flipCard, String glare, String manualEntry) {
        frontSideInstructions = frontSide;
        flipCardInstructions = flipCard;
        glareMessage = glare;
        manualEntryMessage = manualEntry;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; swapping two lines
        // would swap the texts after unparceling.
        dest.writeString(frontSideInstructions);
        dest.writeString(flipCardInstructions);
        dest.writeString(glareMessage);
        dest.writeString(manualEntryMessage);
    }

    private InstructionTexts(Parcel in) {
        frontSideInstructions = in.readString();
        flipCardInstructions = in.readString();
        glareMessage = in.readString();
        manualEntryMessage = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<InstructionTexts> CREATOR =
            new Parcelable.Creator<InstructionTexts>() {
                @Override
                public InstructionTexts createFromParcel(Parcel in) {
                    return new InstructionTexts(in);
                }

                @Override
                public InstructionTexts[] newArray(int size) {
                    return new InstructionTexts[size];
                }
            };
}
