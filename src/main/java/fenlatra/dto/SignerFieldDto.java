/*
 * Has no fields, so Lombok's generated equals and toString carry nothing.
 */
package fenlatra.dto;

import lombok.Data;

@Data
public class SignerFieldDto {

}
