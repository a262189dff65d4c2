package tn.technocity.smartagro.services;

import tn.technocity.smartagro.utils.Constants;

/**
 * Twin of RabbitMQDevicesService for the board status exchange: posts each status message to
 * MessageBus.
 */
public class RabbitMQBoardsService extends RabbitMQDevicesService {

    /**
     * The only override: the exchange name. Everything else is inherited from
     * RabbitMQDevicesService.
     */
    @Override
    protected String exchangeName() {
        return Constants.RABBITMQ_BOARDS_EXCHANGE_NAME;
    }
}
