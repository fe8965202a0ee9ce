/*
 * Holds one push message and, when it is built, breaks it into display lines in listItems. The
 * constructor fills listItems in a fixed order: the tag first, then the title lines, then the
 * description pieces. It splits on the literal "<br>" marker and splits description pieces again
 * at the first comma. The other fields are plain properties. Only getFormattedMsg recomputes
 * anything from messageDesc. Setters do not rebuild listItems, so changing the title or
 * description after construction leaves the list as it was.
 */
package com.valsatia.fruittracker.gcm;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class PushMessage implements Serializable
{
    private static final long serialVersionUID = -3630981419025406822L;

    private String stream;
    private String type;
    private String messageTitle;
    private String messageDesc;
    private String tag;
    /**
     * Marked transient, so it is left out when the object is serialized and comes back null after
     * deserialization.
     */
    private transient Drawable background;

    /**
     * Display lines derived once in the constructor; for title "A<br>B" and description "Pears,
     * 4<br>Note" with tag T it ends up as [T, "A", "B", "Pears", "4", "Note"].
     */
    private ArrayList<String> listItems;

    /**
     * messageDesc must be non-null because it is split without a check; the tag and a title with
     * no "<br>" are added even when null or empty.
     */
    public PushMessage(String stream, String type, String messageTitle, String messageDesc, String tag)
    {
        listItems = new ArrayList<String>();
        this.stream = stream;
        this.type = type;
        this.messageTitle = messageTitle;
        this.messageDesc = messageDesc;
        this.tag = tag;

        listItems.add(tag);
        // Empty segments are skipped, so "A<br><br>B" gives two lines, not three.
        if (!TextUtils.isEmpty(messageTitle) && messageTitle.contains("<br>"))
        {
            String[] titleLines = messageTitle.split("<br>");
            for (int i = 0; i < titleLines.length; i++)
            {
                if (!TextUtils.isEmpty(titleLines[i]))
                {
                    listItems.add(titleLines[i]);
                }
            }
        }
        else
        {
            listItems.add(messageTitle);
        }

        // Each non-empty piece is added whole, or as two parts around its first comma.
        String[] messagePieces = messageDesc.split("<br>");
        for (int i = 0; i < messagePieces.length; i++)
        {
            if (!TextUtils.isEmpty(messagePieces[i]))
            {
                if (messagePieces[i].contains(","))
                {
                    // Only the first comma splits; for "a, b, c" lhs is "a" and rhs is "b, c".
                    String lhs = messagePieces[i].substring(0, messagePieces[i].indexOf(","));

                    String rhs;
                    // rhs starts two characters after the comma, dropping the comma and the one
                    // character after it. For "Apples," (length 7, comma at 6), 6+2=8 exceeds 7,
                    // so rhs is empty; "Apples, 12 bins" gives "12 bins".
                    if ((messagePieces[i].indexOf(",") + 2 > messagePieces[i].length()))
                    {
                        rhs = "";
                    }
                    else
                    {
                        rhs = messagePieces[i].substring(messagePieces[i].indexOf(",") + 2, messagePieces[i].length());
                    }

                    if (!TextUtils.isEmpty(lhs))
                    {
                        listItems.add(lhs);
                    }

                    if (!TextUtils.isEmpty(rhs))
                    {
                        listItems.add(rhs);
                    }
                }
                else
                {
                    listItems.add(messagePieces[i]);
                }
            }
        }
    }

    public String getStream()
    {
        return stream;
    }

    public void setStream(String stream)
    {
        this.stream = stream;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getMessageTitle()
    {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle)
    {
        this.messageTitle = messageTitle;
    }

    public String getMessageDesc()
    {
        return messageDesc;
    }

    public void setMessageDesc(String messageDesc)
    {
        this.messageDesc = messageDesc;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public Drawable getBackground()
    {
        return background;
    }

    public void setBackground(Drawable background)
    {
        this.background = background;
    }

    public ArrayList<String> getListItems()
    {
        return listItems;
    }

    public void setListItems(ArrayList<String> listItems)
    {
        this.listItems = listItems;
    }

    /**
     * Renders the description with each "<br>" turned into a newline, for example "a<br>b" becomes
     * "a\nb"; it is recomputed from messageDesc on every call.
     */
    public String getFormattedMsg()
    {
        return messageDesc.replace("<br>", "\n");
    }

    @Override
    public String toString()
    {
        return "Stream: " + stream + ". Type: " + type + ". MessageTitle: " + messageTitle + ". MessageDesc" + messageDesc + ". Tag: " + tag;
    }
}
