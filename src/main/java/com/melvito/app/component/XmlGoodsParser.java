/*
 * Pull-parses an XML stream into a list of ProfileInfo records: parseGoods makes one per Goods
 * element and parseChanges one per Change element. A start tag of the record element creates a new
 * ProfileInfo. Each known child tag copies its text into the matching setter, and the record's end
 * tag appends it to the list. Both methods write the same goods field, which is recreated at
 * START_DOCUMENT, so each call starts a fresh list and the field holds only the latest result.
 */
package com.melvito.app.component;

import android.util.Xml;

import com.melvito.app.data.ProfileInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlGoodsParser {
    /**
     * Raw List filled with ProfileInfo objects. It is reassigned on every parse, never added to
     * across calls.
     */
    private List    goods = null;

    public List parseGoods(InputStream inputStream) throws IOException, XmlPullParserException {
        ProfileInfo profile = null;
        XmlPullParser parser = Xml.newPullParser();
        // The stream is decoded as UTF-8.
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT){
            String name = null;
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    // Creating the list here means the result is an empty list, not null, when the
                    // document has no Goods elements.
                    goods = new ArrayList();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    // Tag names are compared with equals, so matching is exact and case-sensitive.
                    // Child tags are matched by name alone, at any depth, and are written to the
                    // record most recently opened by a Goods tag.
                    if (name.equals("Goods")){
                        profile = new ProfileInfo();
                    } else if (name.equals("ID")){
                        // next moves from the start tag to its text event, and getText reads that
                        // text. Because this consumes the text event, the loop's own next then
                        // lands on the element's end tag.
                        parser.next();
                        profile.setId(parser.getText());
                    } else if (name.equals("SortCode")){
                        parser.next();
                        profile.setSortCode(parser.getText());
                    } else if (name.equals("Name")){
                        parser.next();
                        profile.setName(parser.getText());
                    } else if (name.equals("PreviewFile")){
                        parser.next();
                        profile.setPreviewFile(parser.getText());
                    } else if (name.equals("AddTime")){
                        parser.next();
                        profile.setAddTime(parser.getText());
                    } else if (name.equals("RemainNum")){
                        parser.next();
                        profile.setRemainNum(parser.getText());
                    } else if (name.equals("Price")){
                        parser.next();
                        profile.setPrice(parser.getText());
                    } else if (name.equals("ChargCount")){
                        parser.next();
                        profile.setChargeCount(parser.getText());
                    } else if (name.equals("Memo")){
                        parser.next();
                        profile.setMemo(parser.getText());
                    } else if (name.equals("ValidTime")){
                        parser.next();
                        profile.setValidTime(parser.getText());
                    } else if (name.equals("Type")){
                        parser.next();
                        profile.setType(parser.getText());
                    } else if (name.equals("EarnMoney")){
                        parser.next();
                        profile.setEarnMoney(parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    // A record is appended only when its Goods element closes. Each Goods start
                    // tag creates a new object, so no two entries share one ProfileInfo.
                    if (name.equals("Goods")){
                        goods.add(profile);
                    }
                    break;
            }
            // Advances one event per pass. Events the switch does not handle, such as text and
            // whitespace between tags, are passed over here.
            eventType = parser.next();
        }
        return goods;
    }

    /**
     * Same loop as parseGoods, but records open and close on Change elements. The children read
     * are the id, name, preview, price and charge fields such as ChargeMoney, ChargeTime,
     * IsSuccess and Prompt.
     */
    public List parseChanges(InputStream inputStream) throws IOException, XmlPullParserException {
        ProfileInfo profile = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT){
            String name = null;
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    // Replaces the goods field, so after this call it holds the change list
                    // instead of any earlier goods list.
                    goods = new ArrayList();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    // Change opens a new record; the following child tags fill it until its end
                    // tag.
                    if (name.equals("Change")){
                        profile = new ProfileInfo();
                    } else if (name.equals("ID")){
                        parser.next();
                        profile.setId(parser.getText());
                    } else if (name.equals("Name")){
                        parser.next();
                        profile.setName(parser.getText());
                    } else if (name.equals("PreviewFile")){
                        parser.next();
                        profile.setPreviewFile(parser.getText());
                    } else if (name.equals("Price")){
                        parser.next();
                        profile.setPrice(parser.getText());
                    } else if (name.equals("ChargeMoney")){
                        parser.next();
                        profile.setChargeMoney(parser.getText());
                    } else if (name.equals("ChargeTime")){
                        parser.next();
                        profile.setChargeTime(parser.getText());
                    } else if (name.equals("IsSuccess")){
                        parser.next();
                        profile.setIsSuccess(parser.getText());
                    } else if (name.equals("Prompt")){
                        parser.next();
                        profile.setPrompt(parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    // Records are appended when their Change element closes. The result is an
                    // empty list, not null, if no Change element appears.
                    if (name.equals("Change")){
                        goods.add(profile);
                    }
                    break;
            }
            eventType = parser.next();
        }
        return goods;
    }
}
