package com.garmin.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class MessageCodecTest {

    @Test
    public void encodedMapReadsBackWithItsStrings() throws Exception {
        HashMap<Object, Object> command = new HashMap<Object, Object>();
        command.put("street", "Main");
        command.put("distance", 250);
        command.put("lanes", new ArrayList<Object>(Arrays.asList(true, "Main")));

        Message2 read = new Message2(new Encoder(command).toBytes());

        List<Value<?>> values = read.getValues();
        MapValue map = (MapValue) values.get(0);
        assertEquals(new IntValue(250), map.getMap().get(new StringValue("distance")));
        assertEquals(new StringValue("Main"), map.getMap().get(new StringValue("street")));
        ListValue lanes = (ListValue) map.getMap().get(new StringValue("lanes"));
        assertEquals(Arrays.asList(new BooleanValue(true), new StringValue("Main")), lanes.getItems());
    }

    @Test
    public void repeatedTextTakesOneTableEntry() throws Exception {
        StringTable table = new StringTable();
        assertEquals(0, table.addString(new StringValue("ab")));
        assertEquals(5, table.addString(new StringValue("cd")));
        assertEquals(0, table.addString(new StringValue("ab")));
        assertEquals(10, table.toBytes().length);
    }

    @Test(expected = IllegalArgumentException.class)
    public void rootSizePastThePayloadIsRefused() throws Exception {
        byte[] bytes = new Encoder(7).toBytes();
        bytes[7] = 100;
        new Message2(bytes);
    }

    @Test
    public void unknownObjectsEncodeAsNull() throws Exception {
        Message2 read = new Message2(new Encoder(new Object()).toBytes());
        assertTrue(read.getValues().get(0) instanceof NullValue);
    }
}
