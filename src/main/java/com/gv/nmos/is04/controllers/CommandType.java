package com.gv.nmos.is04.controllers;

import java.util.HashMap;
import java.util.Map;

public enum CommandType {

    /**
     * to sub server, data must contain {model:node|device|sender|receiver|flow, constraints: Map[String,UUID]}
     */
    SUBSCRIBE("SUBSCRIBE"),
    /**
     * to sub server, data must contain {model:node|device|sender|receiver|flow, constraints : any}
     */
    UNSUBSCRIBE("UNSUBSCRIBE"),
    
    /** 
     * to sub server, data must contain {uuid:UUID}
     */
    ACCEPT("ACCEPT"),
    /**
     * to sub server data must contain any
     */
    REJECT("REJECT"),
    /**
     * 
     * to node, data must contain {model:node|device|sender|receiver|flow, constraints : any}
     */
    SET_TARGET("SET_TARGET"),
    
    /**
     * to registry endpoint, data must contain an array of resources 
     */
    PUBLISH_RESOURCES("PUBLISH_RESOURCES"),
    
    /**
     * To registry endpoint, data must contain an array of constraints constarint[] 
     */
    PUBLISH_CONSTRAINTS("PUBLISH_CONSTRAINTS"),
    
    /**
     * from controller to node, staging request,
     * {uuid: UUID, type:sender|receiver, senderStage:SenderStage|ReceiverStage }
     */
    SENDER_STAGE_SET("SENDER_STAGE_SET"),
    
    /**
     * to controller, reponds to a staging request that went successfully 
     * {sender_id: UUID SenderStage}
     */
    SENDER_STAGE_SET_DONE("SENDER_STAGE_SET_DONE"),
    
    /**
     * from node, the node must send this message when a sender becomes active 
     * {sender_id: UUID SenderStage}
     */
    SENDER_ACTIVE_STATE_CHANGE("SENDER_ACTIVE_STATE_CHANGE"),
    
    /**
     * from node, the node must send this message when a staged sender is activated
     * based on activation mode
     * {sender_id: UUID SenderStage}
     */
    SENDER_STAGE_CHANGE("SENDER_STAGE_CHANGE"),

    /**
     * from controller to node, staging request,
     * {uuid: UUID, type:sender|receiver, senderStage:SenderStage|ReceiverStage }
     */
    RECEIVER_STAGE_SET("RECEIVER_STAGE_SET"),
    
    /**
     * to controller, reponds to a staging request that went successfully 
     * {receiver_id: UUID receiverStage}
     */
    RECEIVER_STAGE_SET_DONE("RECEIVER_STAGE_SET_DONE"),
    
    /**
     * from node, the node must send this message when a receiver becomes active 
     * {receiver_id: UUID ReceiverStage}
     */
    RECEIVER_ACTIVE_STATE_CHANGE("RECEIVER_ACTIVE_STATE_CHANGE"),
    
    /**
     * from node, the node must send this message when a staged receiver is activated
     * based on activation mode
     * {receiver_id: UUID ReceiverStage}
     */
    RECEIVER_STAGE_CHANGE("RECEIVER_STAGE_CHANGE"),
    
    /**
     * INVALID is an ordinary constant, so fromValue("INVALID") returns it.
     */
    INVALID("INVALID"),
    ;
    private final String value;

    /**
     * Each value equals the constant's name, so toString() and name() agree. Renaming a value
     * changes the key fromValue accepts.
     */
    CommandType(String v) {
        value = v;
    }

    @Override
    public String toString() {
        return value;
    }

    public String value() {
        return value;
    }

    /**
     * The lookup is exact and case-sensitive. An unknown or null string throws
     * IllegalArgumentException rather than mapping to INVALID.
     */
    public static CommandType fromValue(String v) {
        CommandType constant = CONSTANTS.get(v);
        if (constant == null) {
            throw new IllegalArgumentException(v);
        } else {
            return constant;
        }
    }

    /**
     * Must stay declared above the static block: static initializers run in textual order, and the
     * block fills this map.
     */
    private static final Map<String, CommandType> CONSTANTS = new HashMap<String, CommandType>();

    static {
        // This runs after every enum constant exists, so values() is complete and each value
        // string maps to exactly one constant.
        for (CommandType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

}
