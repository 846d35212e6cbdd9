/*
 * Wraps a JMS topic for publishing and receiving text messages. The constructor looks up a
 * connection factory and the named topic through JNDI and opens one non-transacted,
 * auto-acknowledge session. The publisher and subscriber are created only on first use and share
 * that session, and close releases whichever of them were created.
 */
package com.ralnoro.apps.tfm;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class Mom{
    TopicConnectionFactory topicConnectionFactory;
    TopicConnection        topicConnection;
    TopicSession           topicSession;
    Topic                  topic;
    TopicPublisher         topicPublisher;
    TopicSubscriber        topicSubscriber;

    public Mom(String factory, String provider, String topicName)
                                        throws NamingException, JMSException{
	Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, factory);
        env.put(Context.PROVIDER_URL, provider);
        Context jndiContext = new InitialContext(env);
        topicConnectionFactory = (TopicConnectionFactory)
            jndiContext.lookup("TopicConnectionFactory");
        topicConnection = topicConnectionFactory.createTopicConnection();
        boolean created = false;
        // If session creation or the topic lookup throws, the flag stays false and the connection
        // is closed before the exception leaves the constructor.
        try{
        topicSession = topicConnection.createTopicSession(false,
            Session.AUTO_ACKNOWLEDGE);
        topic = (Topic) jndiContext.lookup(topicName);
        created = true;
        }finally{
            if(!created){
                try{ topicConnection.close(); }catch(JMSException ignored){}
            }
        }
    }

    public void close() throws JMSException{
        if(topicSubscriber != null) topicSubscriber.close();
        if(topicPublisher  != null) topicPublisher.close();
        topicSession.close();
        topicConnection.close();
    }

    public void publish(String message) throws NamingException, JMSException{
        if(topicPublisher == null)
            topicPublisher = topicSession.createPublisher(topic);
        TextMessage textmsg1 = topicSession.createTextMessage();
        textmsg1.setText(message);
        topicPublisher.publish(textmsg1);
    }

    /**
     * Returns a waiting message at once if there is one; otherwise it blocks with no timeout until
     * the next message arrives.
     */
    public String receive() throws NamingException, JMSException{
        String msg = receiveNoWait();
        if(msg == null){
            TextMessage textmsg = (TextMessage)topicSubscriber.receive();
            msg = textmsg.getText();
        }
        return msg;
    }

    public String receiveNoWait() throws NamingException, JMSException{
        // The subscriber is non-durable and the connection is started only here, so messages
        // published before the first receive call never reach this object.
        if(topicSubscriber == null){
            topicSubscriber = topicSession.createSubscriber(topic);
            topicConnection.start();
        }
        TextMessage textmsg = (TextMessage)topicSubscriber.receiveNoWait();
        String msg = (textmsg == null) ? null : textmsg.getText();
        return msg;
    }
}
