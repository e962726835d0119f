/*
 * Wraps a list of contacts on top of ResBaseVo's common response fields; the list may be null.
 */
package net.cyleria.model;

import java.util.List;

public class ContactListVo extends ResBaseVo {

    private List<ContactVo> contacts;

    public List<ContactVo> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactVo> contacts) {
        this.contacts = contacts;
    }
}
