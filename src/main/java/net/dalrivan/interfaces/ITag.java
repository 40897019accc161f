package net.dalrivan.interfaces;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 实现了该接口的类可以实现与 xml 的序列化和反序列化。
 */
public interface ITag {
    /**
     * 将数据写入到 xsw 序列化中。
     * @param xsw
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    public void write(XmlSerializer xsw)
            throws IllegalArgumentException, IllegalStateException, IOException;
    /**
     * 将 xrp 反序列化中的数据读入。
     * @param xrp
     * @param stackCount
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public boolean read(XmlPullParser xrp, int stackCount)
            throws XmlPullParserException, IOException;
}
