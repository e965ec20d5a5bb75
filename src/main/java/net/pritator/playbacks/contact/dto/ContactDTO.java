/*
 * Label-and-number pair that the presenter serializes into the add-contact request body.
 */
package net.pritator.playbacks.contact.dto;

public class ContactDTO {

    public String label;

    public String number;
}
