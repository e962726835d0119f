/*
 * An empty interface: it declares no methods or constants.
 */
package net.cyleria.service;

public interface ShipperAddService {
}
