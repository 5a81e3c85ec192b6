/*
 * Carries media metadata (download URL, duration, file size, thumbnail, thumbnail URL) as string
 * child elements held in the inherited name-value store, and renders them itself in toXML.
 */
package app.core;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Packet extension for a <content> element in the "aldenex:msg:content" namespace. Each accessor
 * reads or writes the child element of the same name.
 */
public class MediaContentExtension extends DefaultPacketExtension
{
    /**
     * Element name and namespace are fixed here, so every instance serializes to the same wrapper
     * element.
     */
    public MediaContentExtension ()
    {
        super ("content", "aldenex:msg:content");
    }


    public String getDownloadUrl()
    {
        return getValue ("downloadurl");
    }


    public void setDownloadUrl (String val)
    {
        setValue ("downloadurl", val);
    }


    public String
    getDuration()
    {
        return getValue ("duration");
    }


    public void setDuration (String val)
    {
        setValue ("duration", val);
    }


    public String getFileSize()
    {
        return getValue ("filesize");
    }

    public void setFileSize (String val)
    {
        setValue ("filesize", val);
    }


    public String getThumbnail()
    {
        return getValue ("thumbnail");
    }


    public void setThumbnail (String val)
    {
        setValue ("thumbnail", val);
    }

    public String getThumbUrl ()
    {
        return getValue ("thumburl");
    }


    public void setThumbUrl (String val)
    {
        setValue ("thumburl", val);
    }


    /**
     * Child elements come out in the order getNames() yields them, so only names that were set
     * appear. Values are XML-escaped but names are written raw.
     */
    @Override
    public String toXML()
    {
        StringBuilder buf = new StringBuilder();
        // The opening tag declares the namespace so a receiver can match this extension by element
        // and namespace.
        buf.append ("<").append (getElementName()).append (" xmlns=\"").append (
                getNamespace()).append ("\">");

        for (String name : getNames()) {
            String value = getValue (name);
            buf.append ("<").append (name).append (">");
            buf.append (StringUtils.escapeForXML (value));
            buf.append ("</").append (name).append (">");
        }

        buf.append ("</").append (getElementName()).append (">");
        return buf.toString();
    }
}
